package com.quatatec.commoncore.widget.smartindicator.scrollbar;

/**
 * Marks a scroll bar of a SmartIndicator; one that is a View is shown over or under the tabs.
 */
public interface IScrollBar {
}
