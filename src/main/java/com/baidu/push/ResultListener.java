/*
 * Receives a command result plus a flag named managerData.
 */
package com.baidu.push;

import com.sylato.bean.CommandResult;

public interface ResultListener {
    public void onResultData(CommandResult result, boolean managerData);
}
