package app.commands

/** A module's binding of its handlers. */
interface HandlerRegistry
