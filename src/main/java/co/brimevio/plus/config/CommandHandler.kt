package co.brimevio.plus.config

/** Handles debug commands by their id. */
interface CommandHandler {
    /** The commands by group: each title with its id. */
    val commands: Map<String, Map<String, String>>
        get() = emptyMap()

    /** Handles the command; false when the id is not this handler's. */
    fun handle(commandId: String, input: CommandInput): Boolean
}

/** What a debug command is given. */
class CommandInput(val values: Map<String, String> = emptyMap())
