/*
 * Declares an empty bean class with no fields or methods.
 */
package telderia.com.hzqx.thread.bean;

public class LoginRequestBean {

}
