package com.sylato.bean;

/**
 * An event a device reports through the SDK's system-param callbacks (onDeviceEvent); the screens
 * that implement the callbacks read nothing of it.
 */
public class DeviceEvent {
}
