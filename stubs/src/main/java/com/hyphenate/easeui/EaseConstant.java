/*
 * 替身 (stand-in): 环信 EaseUI (com.hyphenate.easeui) 的常量类, 无法从仓库获得, 按调用方需要自写.
 * 项目的 huanxin.Constant 继承它; 项目没有用到它自己的常量.
 */
package com.hyphenate.easeui;

public class EaseConstant {
}
