package app.utils

import app.location.ids.RandomIds

/** A new random id for each element. */
fun <T> List<T>.generateIds(): List<String> = map { RandomIds.generate(8) }
