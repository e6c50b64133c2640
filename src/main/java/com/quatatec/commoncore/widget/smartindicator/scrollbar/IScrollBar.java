/*
 * A marker type; SmartIndicator shows a scroll bar only if it is also a View.
 */
package com.quatatec.commoncore.widget.smartindicator.scrollbar;

public interface IScrollBar {
}
