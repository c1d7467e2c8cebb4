package app.events

/** Posted for: pick the type of media to attach. */
class OpenFilePickerDialogEvent
