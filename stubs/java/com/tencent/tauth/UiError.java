/*
 * Stand-in for the QQ sign-in SDK (not served): the error a request reports.
 */
package com.tencent.tauth;

/**
 * Carries no fields in this stub, unlike the QQ SDK's UiError, which holds an error code, an error
 * message and an error detail.
 */
public class UiError {
}
