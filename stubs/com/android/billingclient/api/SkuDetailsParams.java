// Stand-in for the Play Billing product details query, written for this project.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a product type and a copy of the id list; build() accepts an unset type here, unlike Play
 * Billing, which throws IllegalArgumentException.
 */
public class SkuDetailsParams {

    public static class Builder {

        private String skuType;
        private List<String> skusList = new ArrayList<>();

        Builder() {
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skuType, skusList);
        }
    }

    private final String skuType;
    private final List<String> skusList;

    private SkuDetailsParams(String skuType, List<String> skusList) {
        this.skuType = skuType;
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSkuType() {
        return skuType;
    }

    public List<String> getSkusList() {
        return skusList;
    }
}
