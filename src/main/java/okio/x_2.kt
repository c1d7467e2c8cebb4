/*
 * Byte string held as several byte arrays plus a directory, g, instead of one contiguous array.
 * For segment i, g[i] is the cumulative end position and g[Q().size + i] is where its bytes start
 * inside that array, so the segment covers positions from the previous cumulative end up to g[i].
 * Byte reads, range comparisons, hashing, digests and buffer writes walk the segments in order
 * with these two halves, while a(), n(), J(), toString and serialization first flatten everything
 * with K() into a new f_2.
 */
package okio

import java.security.MessageDigest
import segments.SegmentSearch

class x_2(
  segments: Array<ByteArray>,
  directory: IntArray
) : f_2(f_2.e.j()) {
  @Transient private val f: Array<ByteArray> = segments
  /**
   * Twice the segment count long: cumulative end positions first, then each segment's start offset
   * in its array.
   */
  @Transient private val g: IntArray = directory

  private fun R(): f_2 = f_2(K())

  /**
   * Java serialization hook: the object is written as an f_2 of the flattened bytes, which is why
   * f and g are transient.
   */
  private fun writeReplace(): Any = R()

  /**
   * Compares byteCount bytes from offset with other from otherOffset, segment by segment;
   * arguments out of range give false instead of an exception.
   */
  override fun A(
    offset: Int,
    other: ByteArray,
    otherOffset: Int,
    byteCount: Int
  ): Boolean {
    var otherOffset = otherOffset
    if (offset < 0 || offset > H() - byteCount ||
        otherOffset < 0 || otherOffset > other.size - byteCount) {
      return false
    }

    val end = offset + byteCount
    var segmentIndex = SegmentSearch.find(this, offset)
    var pos = offset
    var result = true
    while (pos < end) {
      // Segment start is the previous cumulative end, 0 for the first; e.g. with directory [3, 7,
      // 0, 10], position 5 lies in segment 1, which starts at 3, so reading begins at index 10 + 2
      // = 12 of its array.
      val segmentPos = if (segmentIndex == 0) 0 else P()[segmentIndex - 1]
      val segmentSize = P()[segmentIndex] - segmentPos
      val segmentOffset = P()[Q().size + segmentIndex] + (pos - segmentPos)
      // Takes the rest of this segment or the rest of the range, whichever is shorter.
      val length = Math.min(end, segmentPos + segmentSize) - pos

      result = f0_2.a(Q()[segmentIndex], segmentOffset, other, otherOffset,
          length)
      if (!result) {
        break
      }
      otherOffset += length
      pos += length
      segmentIndex++
    }
    return result
  }

  override fun J(): f_2 = R().J()

  /**
   * Flattens the segments: each one copies g[i] minus the previous end s bytes from its start
   * offset into result at j; with directory [3, 7, 0, 10], 3 bytes come from array 0 at 0, then 4
   * bytes from array 1 at 10.
   */
  override fun K(): ByteArray {
    val result = ByteArray(H())
    var j = 0
    var i = 0
    var s = 0
    val segmentCount = Q().size
    while (i < segmentCount) {
      val srcPos = P()[segmentCount + i]
      val segmentLimit = P()[i]
      Q()[i].copyInto(
        destination = result,
        destinationOffset = j,
        startIndex = srcPos,
        endIndex = srcPos + (segmentLimit - s)
      )
      j += (segmentLimit - s)
      s = segmentLimit
      ++i
    }
    return result
  }

  /**
   * Each slice from offset to offset + byteCount is wrapped in a new v_2 over the segment's array;
   * the first one, when buffer.a is null, is linked to itself and becomes buffer.a, later ones go
   * to c() on buffer.a.g, and the size is raised by byteCount at the end.
   */
  override fun N(buffer: c_2, offset: Int, byteCount: Int) {
    val end = offset + byteCount
    var segmentIndex = SegmentSearch.find(this, offset)
    var pos = offset
    while (pos < end) {
      val segmentPos = if (segmentIndex == 0) 0 else P()[segmentIndex - 1]
      val segmentSize = P()[segmentIndex] - segmentPos

      val segmentOffset = P()[Q().size + segmentIndex] + (pos - segmentPos)
      val length = Math.min(end, segmentPos + segmentSize) - pos

      val segment = v_2(Q()[segmentIndex], segmentOffset, segmentOffset + length,
          true, false)

      if (buffer.a == null) {
        segment.g = segment
        segment.f = segment
        buffer.a = segment
      } else {
        buffer.a!!.g!!.c(segment)
      }

      pos += length
      segmentIndex++
    }

    buffer.P0(buffer.size() + byteCount)
  }

  fun P(): IntArray = g

  fun Q(): Array<ByteArray> = f

  /**
   * Total length is the last cumulative end, g[segmentCount - 1].
   */
  override fun l(): Int = P()[Q().size - 1]

  /** Returns a copy of the bytes in this. */
  override fun o(): ByteArray = K()

  override fun a(): String = R().a()

  override fun n(): String = R().n()

  /**
   * Feeds each segment to a MessageDigest for the named algorithm in order, giving the digest of
   * the whole byte sequence without building one array.
   */
  override fun g(algorithm: String): f_2 {
    val result = MessageDigest.getInstance(algorithm)
    var s = 0
    val segmentCount = Q().size
    var i = 0
    while (i < segmentCount) {
      val segmentPos = P()[segmentCount + i]
      val segmentLimit = P()[i]
      result.update(Q()[i], segmentPos, segmentLimit - s)
      s = segmentLimit
      ++i
    }
    return f_2(result.digest())
  }

  /**
   * A nonzero k() is returned as is; otherwise result = 31 * result + byte runs over all bytes in
   * order starting from 1, and the value is passed to B().
   */
  override fun hashCode(): Int {
    var result = k()
    if (result != 0) return result

    result = 1
    var s = 0
    val segmentCount = Q().size
    var i = 0
    while (i < segmentCount) {
      val data = Q()[i]
      val offset = P()[segmentCount + i]
      val segmentLimit = P()[i]
      var j = offset
      var limit = segmentLimit - s + j
      while (j < limit) {
        result = 31 * result + data[j]

        ++j
      }

      s = segmentLimit
      ++i
    }
    B(result)
    return result
  }

  /**
   * Finds the segment holding pos and indexes its array at pos minus the segment start plus its
   * start offset, after f0_2.b is given l(), pos and 1.
   */
  override fun p(pos: Int): Byte {
    f0_2.b(l().toLong(), pos.toLong(), 1)
    val segmentIndex = SegmentSearch.find(this, pos)
    val segmentPos = if (segmentIndex == 0) 0 else P()[segmentIndex - 1]
    val segmentOffset = P()[Q().size + segmentIndex]
    return Q()[segmentIndex][pos - segmentPos + segmentOffset]
  }

  override fun toString(): String = R().toString()

  /**
   * Same walk as A, but each slice is compared through other.A with this segment's array; only
   * this side's range is checked up front.
   */
  override fun z(
    offset: Int,
    other: f_2,
    otherOffset: Int,
    byteCount: Int
  ): Boolean {
    var otherOffset = otherOffset
    if (offset < 0 || offset > H() - byteCount) {
      return false
    }

    val end = offset + byteCount
    var segmentIndex = SegmentSearch.find(this, offset)
    var pos = offset
    var result = true
    while (pos < end) {
      val segmentPos = if (segmentIndex == 0) 0 else P()[segmentIndex - 1]
      val segmentSize = P()[segmentIndex] - segmentPos

      val segmentOffset = P()[Q().size + segmentIndex] + (pos - segmentPos)
      val length = Math.min(end, segmentPos + segmentSize) - pos

      result = other.A(otherOffset, Q()[segmentIndex], segmentOffset, length)
      if (!result) {
        break
      }
      otherOffset += length
      pos += length
      segmentIndex++
    }
    return result
  }

  /**
   * Returns true if `other` is the same length as this, and its bytes are the same as this byte
   * string.
   */
  override fun equals(other: Any?): Boolean {
    return when {
      other === this -> true
      // Lengths are compared first, so z only runs on inputs of equal size.
      other is f_2 && other.H() == H() && z(0, other, 0, H()) -> true
      else -> false
    }
  }
}
