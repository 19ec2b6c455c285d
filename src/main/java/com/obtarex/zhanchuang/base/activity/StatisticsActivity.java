package com.obtarex.zhanchuang.base.activity;

/**
 * 自己设置布局的界面的基类（没有getLayoutId和ButterKnife）。
 */
public class StatisticsActivity extends SupportActivity {
}
