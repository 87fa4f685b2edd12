package com.nordano.commons.taskserver.convertor;

/**
 * Named by TriggerViewItem's @TableView as the colour convertor of trigger rows; the rows give
 * their colours themselves (TriggerViewItem implements IColorItem), so it has nothing to convert.
 */
public class TaskStatusRowColorConvertor {
}
