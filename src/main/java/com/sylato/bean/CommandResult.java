package com.sylato.bean;

/**
 * The result of a command, as the SDK reports it through ResultListener.
 */
public class CommandResult {
}
