package cn.britenor.wbw.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.britenor.wbw.entity.Combo;

import java.util.List;

/** Declared by ServiceDetailActivity for its combo list, which is never built. */
public class ComboLVAdapter extends ArrayAdapter<Combo> {

    public ComboLVAdapter(Context context, int itemLayout, List<Combo> list) {
        super(context, itemLayout, list);
    }
}
