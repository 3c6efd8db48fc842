package com.calvivio.fanlib.ui.view;

/**
 * 页面交给 SlidingMenu 的滑动控制
 */
public interface MyScrollController {
}
