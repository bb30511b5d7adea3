/*
 * Checks that each listener proxy hands SDK callbacks to the delegate set on it, with the same
 * argument objects, and drops them when the delegate is null. The first test uses hand-written
 * delegates that add strings or the passed objects to a shared list, and then reads that list by
 * index. The second test uses a reflective recorder that logs each method name and then its
 * arguments. It fires one fixed sequence of events through six proxies and compares the whole log
 * in order. Delegates are set on the objects that getInstance returns, so the second test sets
 * them back to null before its delegate-less pass.
 */
package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sylato.bean.CameraSettings;
import com.sylato.bean.CommandResult;
import com.sylato.bean.ParamInfo;
import com.sylato.bean.SensorEvent;
import com.sylato.bean.SessionInfo;
import com.sylato.bean.TempUserInfo;
import com.sylato.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerProxyTest {

    @Test
    public void eachProxyHandsTheSdkEventToItsDelegate() {
        // The list is final so the anonymous delegates can add to it; the assertions read it by
        // position, so the order of the calls below sets each expected index.
        final List<Object> got = new ArrayList<Object>();
        final ParamInfo[] params = {new ParamInfo()};
        final CommandResult result = new CommandResult();
        final SessionInfo session = new SessionInfo();
        ParamListenerProxy.getInstance().setDelegate(new ParamListener() {
            public void onParamList(String uid, int mode, int length, ParamInfo[] list) {
                // Folding three arguments into one entry checks their order: "U" + 3 + 1 gives
                // "U31", so swapping mode and length would show as "U13".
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
                // Only the length is kept, so new byte[4] later appears as the boxed Integer 4.
                got.add(bytes.length);
            }
        });

        // Fired in this order, the calls fill got at indices 0 to 6: two entries from the param
        // call, then one from each of the other calls.
        ParamListenerProxy.getInstance().onParamList("U", 3, 1, params);
        ResultListenerProxy.getInstance().onResultData(result, true);
        SessionListenerProxy.getInstance().onSessionFlag(true);
        SessionListenerProxy.getInstance().onSessionStatus(false);
        SessionListenerProxy.getInstance().onSessionData(session, true);
        SessionListenerProxy.getInstance().onSessionBytes(new byte[4], true);

        assertEquals("U31", got.get(0));
        // assertSame rather than assertEquals: the proxy must pass the very array it was given,
        // not an equal one.
        assertSame(params, got.get(1));
        assertSame(result, got.get(2));
        assertEquals("flagtrue", got.get(3));
        assertEquals("statusfalse", got.get(4));
        assertSame(session, got.get(5));
        assertEquals(4, got.get(6));
    }

    /** A delegate that writes down each call: its name, then its arguments. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, final List<Object> got) {
        // A dynamic proxy implements only the given interface and sends every call on it to
        // invoke, so this one helper stands in for all six listener types.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                got.add(method.getName());
                // args is null for a method with no parameters, such as onNewUserLogin or
                // onAppCovered, so for those only the name is logged.
                if (args != null) {
                    got.addAll(Arrays.asList(args));
                }
                // If a called method returned a primitive, unboxing this null would throw, so the
                // recorder fits only methods with void or object results.
                return null;
            }
        });
    }

    /**
     * Makes one call for each event used here, in a fixed order; the expected list in the test
     * mirrors this order, so adding or moving a call means editing that list. The test also calls
     * it with nulls to check the path with no delegate.
     */
    private static void deviceAndUserEvents(SensorEvent sensor, CameraSettings settings, UserInfo user, TempUserInfo temp) {
        AlarmListenerProxy.getInstance().onAlarmState("U", 2, true);
        ChannelListenerProxy.getInstance().onChannelEvent("U", 5);
        DeviceEventListenerProxy.getInstance().onDeviceEvent("U", 6);
        DeviceInfoListenerProxy.getInstance().onDeviceInfo(sensor, true);
        DeviceInfoListenerProxy.getInstance().onDeviceInfoUpdate(sensor, false);
        NetGateListenerProxy.getInstance().onNetWorkInfoSet(true);
        NetGateListenerProxy.getInstance().onDevIpInfo(settings);
        NetGateListenerProxy.getInstance().onNetGateLastUpdate(true, false);
        NetGateListenerProxy.getInstance().onNetGateResult(true, "{}");
        UserListenerProxy users = UserListenerProxy.getInstance();
        users.onUserApply(user);
        users.onUserList(user, true);
        users.onLoginAccount(temp, true);
        users.onTempCode("1234", 1);
        users.onUserDeleted(true);
        users.onUserEdited(false);
        users.onNewUserLogin();
        users.onUserExit(true);
        users.onAppCovered();
        users.onQrCodeTimeout(false);
    }

    @Test
    public void theDeviceAndUserProxiesHandEachEventOnAndDropItWithNoDelegate() {
        List<Object> got = new ArrayList<Object>();
        SensorEvent sensor = new SensorEvent();
        CameraSettings settings = new CameraSettings();
        UserInfo user = new UserInfo("ann", "pw");
        TempUserInfo temp = new TempUserInfo();
        // Every recorder writes into the same list, so the log interleaves the proxies in call
        // order.
        AlarmListenerProxy.getInstance().setDelegate(recorder(AlarmListener.class, got));
        ChannelListenerProxy.getInstance().setDelegate(recorder(ChannelListener.class, got));
        DeviceEventListenerProxy.getInstance().setDelegate(recorder(DeviceEventListener.class, got));
        DeviceInfoListenerProxy.getInstance().setDelegate(recorder(DeviceInfoListener.class, got));
        NetGateListenerProxy.getInstance().setDelegate(recorder(NetGateListener.class, got));
        UserListenerProxy.getInstance().setDelegate(recorder(UserListener.class, got));
        deviceAndUserEvents(sensor, settings, user, temp);
        assertEquals(Arrays.<Object>asList("onAlarmState", "U", 2, true, "onChannelEvent", "U", 5,
                "onDeviceEvent", "U", 6, "onDeviceInfo", sensor, true, "onDeviceInfoUpdate", sensor, false,
                "onNetWorkInfoSet", true, "onDevIpInfo", settings, "onNetGateLastUpdate", true, false,
                "onNetGateResult", true, "{}", "onUserApply", user, "onUserList", user, true,
                "onLoginAccount", temp, true, "onTempCode", "1234", 1, "onUserDeleted", true,
                "onUserEdited", false, "onNewUserLogin", "onUserExit", true, "onAppCovered",
                "onQrCodeTimeout", false), got);

        // With a null delegate each proxy must absorb the call; an exception from any of them
        // would fail the test.
        AlarmListenerProxy.getInstance().setDelegate(null);
        ChannelListenerProxy.getInstance().setDelegate(null);
        DeviceEventListenerProxy.getInstance().setDelegate(null);
        DeviceInfoListenerProxy.getInstance().setDelegate(null);
        NetGateListenerProxy.getInstance().setDelegate(null);
        UserListenerProxy.getInstance().setDelegate(null);
        got.clear();
        // Null beans are enough here, since nothing should reach a delegate that would read them.
        deviceAndUserEvents(null, null, null, null);
        assertTrue(got.isEmpty());
    }
}
