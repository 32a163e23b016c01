/*
 * Lists device IP strings in a RecyclerView and keeps at most one row selected at a time. The
 * selection lives in three adapter fields: the selected index, its IP and the holder that drew it.
 * Callers read selectedIP to learn the choice. onBindViewHolder redraws each row from selectedIP
 * and wires a click handler. A click on another row clears the old row's highlight before marking
 * the tapped one, and tapping the selected row clears the selection.
 */
package com.teltario.zenboControl.Client.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.zenboControl.R;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder>{
    /**
     * Rows shown, one per IP; the array is used directly and getItemCount reads its length.
     */
    public  String[] mData = null;
    public int selectedindex = -1;
    /**
     * Empty means no selection. Bind compares each row to this string, so the highlight follows
     * the IP, not the position.
     */
    public String selectedIP = "";
    public ViewHolder selectHolder;

    public DeviceAdapter(String[] data) {
        mData = data;

    }
    /**
     * Only swaps the array, with no notify call here, so rows refresh when the RecyclerView next
     * rebinds, for example on setAdapter.
     */
    public void updateData(String[] data){
        mData = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_device_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final TextView mIp = holder.mIp;
        final  ImageView mCheck = holder.mCheck;

        mIp.setText("IP:"+mData[position]);

        itemFunciotn itemFunciotn = new itemFunciotn() {
            @Override
            public void selected() {
                selectedindex = position;
                selectedIP = mData[position];
                selectHolder = holder;
                mCheck.setVisibility(View.VISIBLE);
                mIp.setTextColor(Color.parseColor("#03C1EB"));

            }

            @Override
            public void unselect() {
                selectedindex = -1;
                selectedIP = "";
                mCheck.setVisibility(View.INVISIBLE);
                mIp.setTextColor(Color.parseColor("#686868"));
            }
        };

        // Rebinding a row whose IP is selected re-runs selected(), which also repoints
        // selectedindex and selectHolder to this holder. Example: with data {A,B} and B selected,
        // a rebind makes row 1 match, and it becomes selectHolder again.
        if(mData[position].equals(selectedIP)){
            itemFunciotn.selected();
        }else {
            // A recycled holder may still show another row's selection.
            mCheck.setVisibility(View.INVISIBLE);
            mIp.setTextColor(Color.parseColor("#686868"));
        }



        mIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check mark's visibility serves as this row's selected flag.
                if(mCheck.getVisibility() == View.INVISIBLE){
                    //if 還沒選過or 點第二個新 unslect old selected ui
                    if(selectedindex != -1 && selectHolder != null){

                        // Clears only the old row's look, since selected() overwrites the fields
                        // next. Example: B is selected and A is tapped, so B's check is hidden,
                        // then A becomes selectedindex 0.
                        selectHolder.mCheck.setVisibility(View.INVISIBLE);
                        selectHolder.mIp.setTextColor(Color.parseColor("#686868"));

                    }


                    itemFunciotn.selected();


                }else {//unselect
                    // unselect resets the index and IP but leaves selectHolder pointing at this
                    // holder.
                    itemFunciotn.unselect();

                }
            }
        });

        View line = holder.mView.findViewById(R.id.line);
        // The divider under each row is hidden for the last one. It is set both ways because
        // holders are reused.
        if(position == mData.length -1){
            line.setVisibility(View.INVISIBLE);
        }else {
            line.setVisibility(View.VISIBLE);
        }


    }



    @Override
    public int getItemCount() {
        return mData.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //data
        public TextView mIp;
        //checkBox
        final ImageView mCheck;
        //All view
        public View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIp = (TextView) view.findViewById(R.id.ip);
            mCheck = (ImageView) view.findViewById(R.id.check);

        }
    }

    interface  itemFunciotn{

        void selected();
        void unselect();


    }
}
