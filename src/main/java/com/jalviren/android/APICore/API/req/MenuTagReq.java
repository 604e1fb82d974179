package com.jalviren.android.APICore.API.req;

/**
 * The reader's tag menu; no fields.
 */
public class MenuTagReq {
}
