package app.events

/** Posted by the attach button of a post being written: open the file picker. */
class OpenFilePickerDialogEvent
