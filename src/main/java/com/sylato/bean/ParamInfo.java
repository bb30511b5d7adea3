package com.sylato.bean;

/**
 * One device parameter in a parameter list the SDK reports through ParamListener.
 */
public class ParamInfo {
}
