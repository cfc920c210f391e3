package examples.speller

import com.intellij.grazie.speller.GrazieSpeller
import com.intellij.grazie.speller.GrazieSplittingSpeller

/** Prints, for each word given, whether each speller finds it misspelled and its ranked suggestions. */
fun main(args: Array<String>) {
  val grazie = GrazieSpeller()
  val spellers = listOf("GrazieSpeller" to grazie, "GrazieSplittingSpeller" to GrazieSplittingSpeller(grazie))
  for (word in args) for ((name, speller) in spellers) {
    val scores = speller.suggestAndRank(word)
    val verdict = if (!speller.isMisspelled(word)) "correct"
    else "misspelled; " + speller.suggest(word).joinToString { "%s %.2f".format(it, scores[it]) }
    println("$word: $name: $verdict")
  }
}
