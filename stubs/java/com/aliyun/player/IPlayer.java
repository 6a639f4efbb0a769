// Stand-in for com.aliyun.player.IPlayer of the Aliyun player SDK: its listener interfaces and the
// player state codes (the callers read 2 prepared, 3 started, 4 paused and 6 completion).
package com.aliyun.player;

public interface IPlayer {
    int idle = 0;
    int initialized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    /**
     * The SDK also has a stopped state with code 5; this stub defines no such constant.
     */
    int completion = 6;
    int error = 7;

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int code, String message);
    }
}
