// The page side of the app's bridge, evaluated by AppletWebView at page start and again at page
// finish (then followed by NativeCyyz.jsLoad(info)), so it defines everything only once.
(function () {
    if (window.NativeCyyz) return;
    var pending = {};
    var nextId = 1;
    function noop() {
    }
    function listener() {
        return {onClose: noop, onSuccess: noop, onExposure: noop, onRewardVerify: noop};
    }
    function text(params) {
        if (params === undefined || params === null) return '';
        return typeof params === 'string' ? params : JSON.stringify(params);
    }
    window.NativeCyyz = {
        info: null,
        // Called by the app when the page has loaded: api, baseDir, imgDomain, url, token,
        // userInfo, urlParams. A page may set window.onNativeLoad to receive it.
        jsLoad: function (info) {
            NativeCyyz.info = info;
            if (typeof window.onNativeLoad === 'function') window.onNativeLoad(info);
        },
        // Calls a native method; the promise settles when the app answers through callJs.
        call: function (method, params) {
            var id = nextId++;
            return new Promise(function (resolve, reject) {
                pending[id] = {resolve: resolve, reject: reject};
                Native.callNative(method, text(params), id);
            });
        },
        // Calls a native method that gives no answer.
        send: function (method, params) {
            Native.callNative(method, text(params), -1);
        },
        // The app's answer to call: {id, method: 'success' | 'error', params}.
        callJs: function (res) {
            var p = pending[res.id];
            if (!p) return;
            delete pending[res.id];
            if (res.method === 'success') p.resolve(res.params); else p.reject(res.params);
        }
    };
    window.wzp = {
        // Asked before the app goes back; a page returns false to stay.
        toBack: function () {
            return true;
        },
        // A text from the app's socket: {data: text}.
        onMessage: noop,
        videoListener: listener(),
        interListener: listener(),
        fullInterListener: listener(),
        bannerListener: listener()
    };
})();
