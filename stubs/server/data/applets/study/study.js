// The study applet: once the app has handed over the page info (NativeCyyz.jsLoad), it greets the
// user, lists the quiz kinds from the backend through the bridge, and links the study guide.
window.onNativeLoad = function (info) {
    var name = info.userInfo && info.userInfo.nickname ? info.userInfo.nickname : '';
    document.getElementById('who').textContent = name + ' 的学习';
    document.getElementById('guide').href = info.api + '/files/guide.txt';
    NativeCyyz.call('request', {url: 'android/getTopicTabPage', method: 'post',
        contentType: 'application/x-www-form-urlencoded', data: ''}).then(function (res) {
        var list = document.getElementById('tabs');
        (res.data || []).forEach(function (tab) {
            var li = document.createElement('li');
            li.textContent = tab.title + '：' + tab.hint;
            list.appendChild(li);
        });
    });
};
