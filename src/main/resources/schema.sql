CREATE TABLE usuario (login VARCHAR PRIMARY KEY, senha VARCHAR);
CREATE TABLE contribuinte (cpf_cnpj VARCHAR, inscricao VARCHAR, senha VARCHAR);
