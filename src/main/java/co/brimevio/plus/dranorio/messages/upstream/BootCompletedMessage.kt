package co.brimevio.plus.dranorio.messages.upstream

import co.brimevio.plus.messaging.UpstreamMessage

/** Tells the server that the device has booted. */
class BootCompletedMessage : UpstreamMessage("boot_completed")
