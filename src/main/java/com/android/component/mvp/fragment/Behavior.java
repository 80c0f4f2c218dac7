package com.android.component.mvp.fragment;

/**
 * 组件内部定义的行为，可接入不同的组件实现
 * 里面什么都没有，只是给组件标记业务
 */

public interface Behavior {
}
