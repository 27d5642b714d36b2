// The scope of a document's scripts: "this" is the document.
var __doc = this;
function __destroy() {
    __pdf = null;
}
