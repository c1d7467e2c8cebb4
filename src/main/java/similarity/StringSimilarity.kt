package similarity

import info.debatty.java.stringsimilarity.Cosine

/** How alike two strings are, from 0 (nothing shared) to 1 (the same): the cosine of their 3-gram profiles
 * (the library's default, the measure Quiz.getStringPercentageMatch grades spoken answers with). */
class StringSimilarity {
    fun compare(first: String, second: String): Double = Cosine().similarity(first, second)
}
