// Stand-in for the Firebase Realtime Database value mapping, written for this project: turns Java
// values and beans into tree nodes (see Repo) and back. A bean is written as its public getX/isX
// getters and public fields, under key "x"; it is read back through setX setters or fields named x.
// Whole numbers are stored as Long, others as Double.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Mapper {

    private Mapper() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // Firebase rejects a Character, and it stores an enum by name(), which can differ from
        // toString() when an enum overrides it.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Number) return number((Number) value);
        // This stub stamps the device clock at once, whereas Firebase has the server write its own
        // time.
        if (ServerValue.TIMESTAMP.equals(value)) return System.currentTimeMillis();
        Map<String, Object> node = Repo.newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into text here, while Firebase rejects a Map whose keys are not
                // Strings.
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) put(node, String.valueOf(i++), item);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) put(node, String.valueOf(i), Array.get(value, i));
        } else {
            try {
                // Annotations such as @Exclude and @PropertyName are ignored here, though Firebase
                // honours them.
                for (Method method : value.getClass().getMethods()) {
                    String name = propertyName(method);
                    if (name != null) put(node, name, method.invoke(value));
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) put(node, field.getName(), field.get(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Cannot write " + value.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) node.put(key, child);
    }

    private static Object number(Number number) {
        if (number instanceof Double || number instanceof Float) {
            double d = number.doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
            return d;
        }
        return number.longValue();
    }

    private static String propertyName(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class) return null;
        String name = method.getName();
        Class<?> type = method.getReturnType();
        String property = null;
        if (name.startsWith("get") && name.length() > 3 && type != void.class) property = name.substring(3);
        if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) property = name.substring(2);
        return property == null ? null : Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    // A copy of the node made of HashMaps and plain values, as getValue() gives it.
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return copy;
    }

    static Object fromTree(Object node, Type type) {
        if (node == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return plain(node);
        if (raw == String.class) {
            if (node instanceof Map) throw fail(node, type);
            // Numbers and booleans become text here, while Firebase fails to convert them to
            // String.
            return String.valueOf(node);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (!(node instanceof Boolean)) throw fail(node, type);
            return node;
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(node instanceof Number)) throw fail(node, type);
            Number number = (Number) node;
            if (raw == Long.class || raw == long.class) return number.longValue();
            // An out-of-range value wraps here, where Firebase throws DatabaseException outside
            // the 32-bit range.
            if (raw == Integer.class || raw == int.class) return number.intValue();
            if (raw == Double.class || raw == double.class) return number.doubleValue();
            if (raw == Float.class || raw == float.class) return number.floatValue();
            if (raw == Short.class || raw == short.class) return number.shortValue();
            return number;
        }
        if (raw.isEnum()) {
            // An unknown name throws IllegalArgumentException here, not the DatabaseException
            // Firebase gives.
            @SuppressWarnings({"unchecked", "rawtypes"}) Object constant = Enum.valueOf((Class) raw, String.valueOf(node));
            return constant;
        }
        if (!(node instanceof Map)) throw fail(node, type);
        Map<?, ?> map = (Map<?, ?>) node;
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put((String) entry.getKey(), fromTree(entry.getValue(), typeArgument(type, 1)));
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            List<Object> result = new ArrayList<>();
            // Any object node reads as a list of its values here, while Firebase expects a stored
            // list and fails on a map.
            for (Object item : map.values()) result.add(fromTree(item, typeArgument(type, 0)));
            return result;
        }
        return bean(map, raw);
    }

    private static Object bean(Map<?, ?> map, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = (String) entry.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                Method method = null;
                for (Method candidate : type.getMethods()) {
                    if (candidate.getName().equals(setter) && candidate.getParameterTypes().length == 1) method = candidate;
                }
                if (method != null) {
                    Object value = fromTree(entry.getValue(), method.getGenericParameterTypes()[0]);
                    if (value != null) method.invoke(bean, value);
                    continue;
                }
                Field field = field(type, key);
                if (field != null) {
                    Object value = fromTree(entry.getValue(), field.getGenericType());
                    // Private fields are filled too, while Firebase only sets public fields or
                    // setters.
                    field.setAccessible(true);
                    if (value != null) field.set(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot read " + type.getName(), e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) return field;
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return rawClass(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (!(type instanceof ParameterizedType)) return Object.class;
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        return index < arguments.length ? arguments[index] : Object.class;
    }

    private static DatabaseException fail(Object node, Type type) {
        return new DatabaseException("Failed to convert a value of type " + node.getClass().getName() + " to " + type);
    }
}
