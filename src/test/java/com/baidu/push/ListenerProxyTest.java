package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sylato.bean.CommandResult;
import com.sylato.bean.ParamInfo;
import com.sylato.bean.SessionInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ListenerProxyTest {

    @Test
    public void eachProxyHandsTheSdkEventToItsDelegate() {
        final List<Object> got = new ArrayList<Object>();
        final ParamInfo[] params = {new ParamInfo()};
        final CommandResult result = new CommandResult();
        final SessionInfo session = new SessionInfo();
        ParamListenerProxy.getInstance().setDelegate(new ParamListener() {
            public void onParamList(String uid, int mode, int length, ParamInfo[] list) {
                got.add(uid + mode + length);
                got.add(list);
            }
        });
        ResultListenerProxy.getInstance().setDelegate(new ResultListener() {
            public void onResultData(CommandResult r, boolean managerData) {
                got.add(r);
            }
        });
        SessionListenerProxy.getInstance().setDelegate(new SessionListener() {
            public void onSessionFlag(boolean p2pMode) {
                got.add("flag" + p2pMode);
            }
            public void onSessionStatus(boolean online) {
                got.add("status" + online);
            }
            public void onSessionData(SessionInfo info, boolean ok) {
                got.add(info);
            }
            public void onSessionBytes(byte[] bytes, boolean ok) {
                got.add(bytes.length);
            }
        });

        ParamListenerProxy.getInstance().onParamList("U", 3, 1, params);
        ResultListenerProxy.getInstance().onResultData(result, true);
        SessionListenerProxy.getInstance().onSessionFlag(true);
        SessionListenerProxy.getInstance().onSessionStatus(false);
        SessionListenerProxy.getInstance().onSessionData(session, true);
        SessionListenerProxy.getInstance().onSessionBytes(new byte[4], true);

        assertEquals("U31", got.get(0));
        assertSame(params, got.get(1));
        assertSame(result, got.get(2));
        assertEquals("flagtrue", got.get(3));
        assertEquals("statusfalse", got.get(4));
        assertSame(session, got.get(5));
        assertEquals(4, got.get(6));
    }
}
