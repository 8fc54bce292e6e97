(function () {
    if (!window.gameStorage) return;
    var store = {
        getItem: function (k) { return window.gameStorage.getItem(String(k)); },
        setItem: function (k, v) { window.gameStorage.setItem(String(k), String(v)); },
        removeItem: function (k) { window.gameStorage.removeItem(String(k)); },
        key: function (i) { return window.gameStorage.key(i); },
        clear: function () { window.gameStorage.clear(); }
    };
    Object.defineProperty(window, 'localStorage', { value: store, configurable: true });
})();
