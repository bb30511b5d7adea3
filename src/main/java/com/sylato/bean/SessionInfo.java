package com.sylato.bean;

/**
 * A device session's data, as the SDK reports it through SessionListener.
 */
public class SessionInfo {
}
