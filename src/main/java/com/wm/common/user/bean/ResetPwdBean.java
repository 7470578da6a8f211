/*
 * Reply to a password reset; adds no fields to BaseBean.
 */
package com.wm.common.user.bean;

public class ResetPwdBean extends BaseBean {
}
