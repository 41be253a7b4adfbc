package unnamed

import com.google.android.gms.common.internal.a

/**
 * The client whose connected service is the identity credential service.
 */
class IdentityCredentialClient(service: IdentityCredentialService) : a(service)
