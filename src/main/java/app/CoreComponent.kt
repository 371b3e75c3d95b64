package app

/** The SDK's core component; its package marks the SDK's own stack frames. */
interface CoreComponent
