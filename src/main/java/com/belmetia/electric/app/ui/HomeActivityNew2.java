package com.belmetia.electric.app.ui;

/**
 * 首页：与HomeActivityNew相同
 */
public class HomeActivityNew2 extends HomeActivityNew {
}
