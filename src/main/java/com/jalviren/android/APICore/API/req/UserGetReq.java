package com.jalviren.android.APICore.API.req;

/**
 * The signed-in user; no fields.
 */
public class UserGetReq {
}
