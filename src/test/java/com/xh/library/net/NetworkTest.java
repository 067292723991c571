/*
 * Robolectric tests that run the app's request classes against the test server and check both the
 * parsed results and what the server recorded. The send helper installs a listener, executes the
 * request and steps the app until the listener fires. It then checks that the request is no longer
 * running. The first test covers the video list, posting and listing a comment, and feedback. The
 * second covers an error reported by the server and a connection to a port where nothing listens.
 */
package com.xh.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;
import com.xh.library.prefs.PrefsManager;
import com.xh.service.database.MediaInfo;
import com.xh.service.user.UserInfo;
import com.xh.service.user.model.AccessCredential;
import com.xh.show.action.comment.Comment;
import com.xh.show.action.request.CommentListRequest;
import com.xh.show.action.request.CommentPostRequest;
import com.xh.show.base.videolist.ResourceListRequest;
import com.xh.show.setting.task.FeedbackRequest;
import com.xh.stub.host.AppHost;
import com.xh.stub.server.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

/** The app's requests through the queue the Application sets up, to the server stand-in by the setting. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** Sends the request as the app does and waits (bounded) for its listener, which must run on the main thread. */
    private static NetResult send(NetRequest<?> request) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; null means no answer yet.
        final NetResult[] result = new NetResult[1];
        request.setListener(new NetResponseListener() {
            @Override
            public <T> void onResponse(NetRequest<T> r, NetResult res) {
                // Fails the test if the listener is called on any thread other than the main one.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result[0] = res;
            }
        });
        request.execute();
        // At most 50 AppHost.idle(200) steps; if the listener never fires, the assertNotNull below
        // fails.
        for (int i = 0; i < 50 && result[0] == null; i++) {
            AppHost.idle(200);
        }
        assertNotNull("listener called", result[0]);
        assertFalse(request.isRunning());
        return result[0];
    }

    @Test
    public void videoListCommentsAndFeedbackReachServer() throws Exception {
        String url = "https://videoshow.example/showweb/videoImg/getAllRes.htm";
        // A URL given in full must pass through the resolver unchanged.
        assertEquals(url, RequestDispatcher.getInstance().getUrlResolver().resolve(url));
        StubServer server = AppHost.startServer();

        NetResult list = send(new ResourceListRequest(0, 5, "time"));
        assertTrue(list.isEnabled());
        List<MediaInfo> videos = (List<MediaInfo>) list.getData();
        JSONArray expected = server.videos();
        // Expects five items, and the first must match the server's first entry by id and title.
        assertEquals(5, videos.size());
        assertEquals(expected.getJSONObject(0).getString("id"), videos.get(0).resId);
        assertEquals(expected.getJSONObject(0).getString("title"), videos.get(0).title);

        MediaInfo video = videos.get(1);
        UserInfo user = new UserInfo(new AccessCredential("token", "u1001"));
        assertTrue(send(new CommentPostRequest(video, user, "拍得真好")).isEnabled());
        // The comment is read back from the server's store and also through CommentListRequest,
        // which checks both the write path and the read path.
        assertEquals("拍得真好", server.comments(video.resId).getJSONObject(0).getString("content"));
        NetResult comments = send(new CommentListRequest(video, 0, 10));
        assertTrue(comments.isEnabled());
        Comment first = ((List<Comment>) comments.getData()).get(0);
        assertEquals("拍得真好", first.content);
        // The listed comment must carry the user number from the AccessCredential used to post it.
        assertEquals("u1001", first.userNo);

        assertTrue(send(new FeedbackRequest(user, "希望增加滤镜")).isEnabled());
        // Only the newest feedback entry is compared, so earlier entries in the server's list do
        // not matter.
        assertEquals("希望增加滤镜", server.feedback().get(server.feedback().size() - 1));
    }

    @Test
    public void serverErrorAndUnreachableServerFail() throws Exception {
        StubServer server = AppHost.startServer();
        server.setError("videoImg/getAllRes.htm", "系统繁忙");
        NetResult error = send(new ResourceListRequest(0, 5, "time"));
        assertFalse(error.isEnabled());
        // The message from the server must reach the NetResult unchanged.
        assertEquals("系统繁忙", error.getMessage());

        // Binding port 0 and then closing the socket gives a port that was free a moment ago, so
        // connecting to it should be refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // Later requests are redirected by changing the server_url preference.
        PrefsManager.getInstance().putString("server_url", "http://127.0.0.1:" + port + "/showweb");
        UserInfo user = new UserInfo(new AccessCredential("token", "u1001"));
        final XNetError[] cause = new XNetError[1];
        // The anonymous subclass records the XNetError handed to parseError and still delegates,
        // so the result is the one the app builds.
        NetResult unreachable = send(new FeedbackRequest(user, "没网") {
            @Override
            public NetResult parseError(XNetError e) {
                cause[0] = e;
                return super.parseError(e);
            }
        });
        assertFalse(unreachable.isEnabled());
        // The failure must be classified as no connection, not as some other error type.
        assertEquals(XNetError.ERROR_NO_CONNECTION, cause[0].errorType);
    }
}
