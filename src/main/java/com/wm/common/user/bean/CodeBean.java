/*
 * Reply to a verification-code request; adds no fields to BaseBean.
 */
package com.wm.common.user.bean;

public class CodeBean extends BaseBean {
}
