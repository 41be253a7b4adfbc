package unnamed

/**
 * The remote identity credential service.
 */
interface IdentityCredentialService
