// Shown by AppletWebView when the page itself fails to load: a notice and a retry that asks the
// app to load the page again.
(function () {
    document.title = '加载失败';
    var body = document.body || document.documentElement.appendChild(document.createElement('body'));
    body.innerHTML = '<div style="text-align:center;padding-top:40%;color:#999;font-size:16px">'
        + '<p>网页加载失败，请检查网络</p>'
        + '<button id="cyyz-retry" style="padding:8px 24px;font-size:16px">重新加载</button></div>';
    document.getElementById('cyyz-retry').onclick = function () {
        Native.callNative('reLoad', '', -1);
    };
})();
