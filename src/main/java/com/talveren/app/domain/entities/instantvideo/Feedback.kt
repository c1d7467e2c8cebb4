/*
 * Declares Feedback as a class with no properties or methods, so instances hold no data.
 */
package com.talveren.app.domain.entities.instantvideo

class Feedback {
}
