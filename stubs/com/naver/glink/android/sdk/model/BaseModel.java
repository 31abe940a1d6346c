package com.naver.glink.android.sdk.model;

/**
 * Stand-in for the outside community SDK's BaseModel, which can't be had: the base of its models.
 */
public class BaseModel {
}
