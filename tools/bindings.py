def generate(root, out):
    pass
