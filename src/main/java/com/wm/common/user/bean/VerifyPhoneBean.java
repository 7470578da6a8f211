/*
 * Reply to a phone-code check; it has only the common reply fields.
 */
package com.wm.common.user.bean;

public class VerifyPhoneBean extends BaseBean {
}
