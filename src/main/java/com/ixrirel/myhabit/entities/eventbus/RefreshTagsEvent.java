package com.ixrirel.myhabit.entities.eventbus;

/**
 * 刷新标签
 */
public class RefreshTagsEvent {
}
