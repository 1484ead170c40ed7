package cn.melvirio.aframework.constant;

/**
 * 常量基类，应用的 Constant 继承它并加入自己的常量。
 */
public class AfConstant {

}
