package co.brimevio.plus.config

/** A module's component: what the module gives the rest of the SDK. */
interface Component
