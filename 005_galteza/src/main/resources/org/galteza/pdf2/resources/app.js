// The "app" object of document JavaScript, and the "event" object each script runs with.
function __createApp(methods) {
    return {
        viewerType: "Reader",
        alert: function (message) { methods.alert(String(message)); return 1; },
        console: { println: function (message) { methods.println(String(message)); } }
    };
}

function __createEvent(event, app) {
    return {
        type: String(event.getType()),
        name: String(event.getName()),
        get value() { var v = event.getValue(); return v == null ? null : String(v); },
        set value(v) { event.setValue(v == null ? null : String(v)); },
        get rc() { return event.getRc(); },
        set rc(b) { event.setRc(!!b); },
        get change() { return event.getChange(); },
        set change(c) { event.setChange(c == null ? "" : String(c)); },
        target: event.getTarget(),
        source: event.getSource()
    };
}
