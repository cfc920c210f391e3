package com.intellij.grazie.speller.dictionary

import java.util.Arrays

/** A trie over a set of words; [suggest] walks it with edit-distance rows and prunes hopeless branches. */
class WordIndex(words: Collection<String>) {
  private val alphabet = words.flatMapTo(HashSet()) { it.asIterable() }
  private val depth = words.maxOfOrNull { it.length } ?: 0
  private val label = CharArray(words.sumOf { it.length } + 1)
  private val first = IntArray(label.size)
  private val last = IntArray(label.size)
  private val terminal = BooleanArray(label.size)
  private var count = 1

  init {
    val sorted = words.toSortedSet().toList()
    if (sorted.isNotEmpty()) build(sorted, 0, 0, sorted.size, 0)
  }

  // The words in [from, to) share a prefix of length depth; the node's children get consecutive ids.
  private fun build(sorted: List<String>, node: Int, from: Int, to: Int, depth: Int) {
    var start = from
    if (sorted[start].length == depth) {
      terminal[node] = true
      start++
    }
    val groups = ArrayList<Int>()
    first[node] = count
    for (i in start until to) {
      if (i > start && sorted[i][depth] == sorted[i - 1][depth]) continue
      groups.add(i)
      label[count++] = sorted[i][depth]
    }
    last[node] = count
    groups.add(to)
    for (k in 0 until groups.size - 1) build(sorted, first[node] + k, groups[k], groups[k + 1], depth + 1)
  }

  operator fun contains(word: String): Boolean {
    var node = 0
    for (c in word) {
      node = Arrays.binarySearch(label, first[node], last[node], c)
      if (node < 0) return false
    }
    return terminal[node]
  }

  fun isAlien(word: String) = word.any { it !in alphabet }

  /** Words within [maxDistance] of [word] by optimal string alignment (Levenshtein plus adjacent transpositions). */
  fun suggest(word: String, maxDistance: Int): List<String> {
    val n = word.length
    val rows = Array(depth + 2) { IntArray(n + 1) }
    for (i in 0..n) rows[0][i] = i
    val path = CharArray(depth)
    val found = ArrayList<String>()
    fun walk(node: Int, d: Int) {
      if (terminal[node] && rows[d][n] <= maxDistance) found.add(String(path, 0, d))
      val prev = rows[d]
      val row = rows[d + 1]
      for (next in first[node] until last[node]) {
        val c = label[next]
        row[0] = d + 1
        var best = row[0]
        for (i in 1..n) {
          var v = minOf(prev[i] + 1, row[i - 1] + 1, prev[i - 1] + if (word[i - 1] == c) 0 else 1)
          if (d > 0 && i > 1 && word[i - 1] == path[d - 1] && word[i - 2] == c) v = minOf(v, rows[d - 1][i - 2] + 1)
          row[i] = v
          if (v < best) best = v
        }
        path[d] = c
        if (best <= maxDistance) walk(next, d + 1)
      }
    }
    walk(0, 0)
    return found
  }
}
