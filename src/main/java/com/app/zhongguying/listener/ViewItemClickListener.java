/*
 * Single-method callback that list adapters use to report a tapped row's position and its data
 * object.
 */
package com.app.zhongguying.listener;

public interface ViewItemClickListener {
    void click(int position,Object data);
}
