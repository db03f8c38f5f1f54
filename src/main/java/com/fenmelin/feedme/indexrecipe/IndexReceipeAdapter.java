/*
 * Supplies the rows of a vertical recipe list: one holder type is inflated per row, and binding
 * puts a recipe name into its text view and tags that view with the recipe bean. Taps go to the
 * single click listener given by the caller, which reads the bean back from the view's tag.
 */
package com.fenmelin.feedme.indexrecipe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.R;
import com.fenmelin.bean.IndexReceipeBean;
import com.fenmelin.utils.Debug;

import java.util.ArrayList;

class IndexReceipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private Context context;

    private ArrayList<IndexReceipeBean> indexReceipeList;

    private View.OnClickListener listener;
    /**
     * The list is kept by reference, not copied, so it must not change unless the adapter is told;
     * the caller builds a new adapter after each reload instead.
     */
    IndexReceipeAdapter(Context context, ArrayList<IndexReceipeBean> indexReceipeList, View.OnClickListener listener){
        this.context=context;
        this.indexReceipeList=indexReceipeList;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return (new ReceipeViewHolder(LayoutInflater.from(context).
                inflate(R.layout.list_item_standard_meal, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ReceipeViewHolder){
            ReceipeViewHolder viewHolder = (ReceipeViewHolder) holder;

            IndexReceipeBean indexReceipeBean = indexReceipeList.get(position);
            // The tag carries the bean to the shared listener, which has no other way to tell rows
            // apart.
            viewHolder.btn_resourceName.setTag(indexReceipeBean);
            viewHolder.btn_resourceName.setOnClickListener(listener);
            Debug.trace("onBindViewHolder",""+indexReceipeBean.getId());

            viewHolder.btn_resourceName.setText(indexReceipeBean.getRecipename());
        }
    }



    @Override
    public int getItemCount() {

        return indexReceipeList.size();
    }


    private class ReceipeViewHolder extends RecyclerView.ViewHolder {
        TextView btn_resourceName;
        ReceipeViewHolder(View itemView) {
            super(itemView);
            btn_resourceName = itemView.findViewById(R.id.btn_resourceName);
            // The typeface is loaded from the app's assets once per holder when it is created, not
            // on every bind.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Condensed-Light.otf");
            btn_resourceName.setTypeface(face);
        }
    }


}
