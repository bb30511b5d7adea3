package com.sylato.bean;

/**
 * A camera's answer as the SDK's system-param callbacks hand it on (onCameraResult); the screens
 * that implement the callbacks read nothing of it.
 */
public class CameraResult {
}
