package com.briterio.carrefrigerator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter for one row layout. Subclasses give the layout and fill a row from its item;
 * setData only swaps the list, so callers notify the change themselves.
 */
abstract class DataAdapter<T> : RecyclerView.Adapter<DataAdapter.DataViewHolder>() {

    var mDatas: List<T> = ArrayList()
    var mOnItemClickListener: OnItemClickListener<T>? = null

    fun setData(data: List<T>) {
        mDatas = data
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        mOnItemClickListener = listener
    }

    abstract fun getLayoutId(): Int

    abstract fun onBindData(itemView: View, data: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        return DataViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false))
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        val data = mDatas[position]
        onBindData(holder.itemView, data, position)
        // The listener is read at tap time, so one set after binding still gets the click.
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(this@DataAdapter, data, position)
        }
    }

    override fun getItemCount(): Int = mDatas.size

    class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener<T> {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, data: T, position: Int)
    }
}
