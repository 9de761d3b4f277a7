package com.galnonex.galnonex.eventbus;

/**
 * 功能：专栏付款成功EVENT
 *
 */
public class ColumnPaySuccessEvent {
}
